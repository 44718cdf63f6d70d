/*
 * Builds JSON adapters for ordinary classes by reflection. create asks the ConstructorRegistry how
 * to make the type, then collects one BoundField per JSON name by walking the declared fields from
 * the class up through its superclasses, resolving each generic field type against the requested
 * type. Each BoundField reads or writes its field through an adapter taken from a JsonTypeAdapter
 * annotation or from gson. ObjectAdapter reads JSON objects member by member into a new instance
 * and writes each bound field that reports a change.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveAdapterFactory implements TypeAdapterFactory {
    public final ConstructorRegistry constructorRegistry;
    public final NamingPolicy namingPolicy;
    public final FieldExcluder excluder;
    public final AnnotationAdapterFactory annotationFactory;

    /**
     * Returns whether the field is included for the given direction (serialization or deserialization).
     */
    public boolean includeField(Field f, boolean serialize) {
        return excludesField(f, serialize, excluder);
    }

    public ReflectiveAdapterFactory(ConstructorRegistry constructorRegistry, NamingPolicy fieldNamingPolicy,
                         FieldExcluder excluder,
                                    AnnotationAdapterFactory annotationFactory) {
        this.constructorRegistry = constructorRegistry;
        this.namingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.annotationFactory = annotationFactory;
    }

    /**
     * Returns true when the field is kept, that is, when the excluder rejects neither the field's
     * declared type nor the field itself for this direction.
     */
    public static boolean excludesField(Field f, boolean serialize, FieldExcluder excluder) {
        return !excluder.excludesClass(f.getType(), serialize) && !excluder.excludesField(f, serialize);
    }

    /**
     * Chooses the field's adapter once: an annotation adapter if the JsonTypeAdapter annotation
     * yields one, otherwise the adapter gson has for the declared field type. jsonAdapterPresent
     * records which one was chosen, because writing wraps only the gson-chosen adapter in a
     * ResolvingAdapter built with the declared type.
     */
    public final BoundField createBoundField(final Gson gson, final Field field, final String name,
                                        final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {

        final boolean isPrimitive = PrimitiveWrappers.isPrimitive(fieldType.getRawType());
        final JsonTypeAdapter annotation = field.getAnnotation(JsonTypeAdapter.class);
        JsonAdapter<?> mapped = null;

        if (annotation != null ) {
            mapped = annotationFactory.getAdapter(constructorRegistry, gson, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) mapped = gson.getAdapter(fieldType);

        final JsonAdapter<?> typeAdapter = mapped;
        final JsonAdapter<Object> adapter = (JsonAdapter<Object>) typeAdapter;


        return new BoundField(name, serialize, deserialize) {
            @Override
            @SuppressWarnings("unchecked")
            public void writeField(JsonWriter writer, Object value) throws IOException,IllegalAccessException {
                Object fieldValue = field.get(value); //fetches the field from passed object
                JsonAdapter t = jsonAdapterPresent ? adapter
                        : new ResolvingAdapter(gson, adapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            public void readField(JsonReader reader, Object value)
                    throws IllegalAccessException, MalformedURLException, UnknownHostException, DataParseException {
                Object fieldValue = adapter.read(reader);
                // A null read value is never stored into a primitive field. For example, JSON null
                // for an int field leaves whatever value the constructor gave it, while reference
                // fields are set to null.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }
            @Override
            public boolean isChanged(Object value) throws IllegalAccessException {
                // Fields excluded from serialization are never written. Otherwise the field's
                // value is compared with the owning object by reference, so every field counts as
                // changed, null included, unless it holds the object itself.
                if (!serialized) return false;

                Object primaryObjectFieldValue = field.get(value); //fetches the field from passed object
                return primaryObjectFieldValue != value;
            }
        };
    }

    /**
     * Returns null for raw classes not assignable to Object, such as int.class. Otherwise the
     * bound-field map is built eagerly, so a JSON name clash throws when the adapter is created,
     * not when it is first used.
     */
    @Override
    public <T> JsonAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }

         final ObjectConstructor<T> constructor = constructorRegistry.get(type);
        return new ObjectAdapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    public final Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<String, BoundField>();
        // An interface gets an empty map, so on read every member is skipped and on write only the
        // braces appear.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Walks from the requested class up to, but not including, Object. After each class, type
        // is re-resolved against that class's generic superclass, so parent fields are resolved
        // with the type arguments the subclass supplies.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }

                // Opens reflective access so that non-public fields can be read and set by the
                // bound field.
                field.setAccessible(true);
                Type fieldType = TypeResolver.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Only the first name is written, and the alternates work as read-only
                    // aliases. For a field named id with alternate uid, either key sets the field
                    // on read, but output uses id.
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // previous keeps the first entry that any of this field's names displaced. A
                    // displacement of any kind aborts, including a superclass field with the same
                    // name or an alternate that repeats the primary name.
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            type = TypeToken.get(TypeResolver.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    /**
     * Without a NameAnnotation, the naming policy derives the single name. With one, its value
     * comes first, followed by each alternate in declared order. The order matters because
     * getBoundFields serializes only index 0.
     */
    public final List<String> getFieldNames(Field f) {
        NameAnnotation annotation = f.getAnnotation(NameAnnotation.class);
        if (annotation == null) {
            return Collections.singletonList(namingPolicy.translateName(f));
        }

        String name = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(name);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(name);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    /**
     * Binds one JSON name to one reflected field. deserialized decides whether ObjectAdapter reads
     * the member, and serialized is checked inside isChanged before writing.
     */
    public static abstract class BoundField {
        public final String name;
        public final boolean serialized;
        public final boolean deserialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        public abstract boolean isChanged(Object target) throws IllegalAccessException;
        public abstract void writeField(JsonWriter writer, Object targetFieldValue) throws IOException, IllegalAccessException;
        public abstract void readField(JsonReader reader, Object targetFieldValue)
                throws IllegalAccessException, MalformedURLException, UnknownHostException, DataParseException;
    }

    /**
     * When built by create, boundFields keeps the LinkedHashMap insertion order, so output lists
     * the requested class's fields before those of its superclasses.
     */
    public static final class ObjectAdapter<T> extends JsonAdapter<T> {
        public final ObjectConstructor<T> constructor;
        public final Map<String, BoundField> boundFields;

        public ObjectAdapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws MalformedURLException, UnknownHostException, DataParseException{
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T resultObject = constructor.construct();

            try {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    // Members with no binding, or whose binding is not for deserialization, are
                    // skipped. When a key repeats, the later value overwrites the earlier one.
                    BoundField field = boundFields.get(name);
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.readField(in, resultObject);
                    }
                }
            } catch (IllegalStateException e) {
                // Reader state errors surface as JsonParseException, and an IllegalAccessException
                // becomes an AssertionError.
                throw new JsonParseException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            // endObject sits outside the try, so its exceptions propagate unwrapped.
            in.endObject();
            return (T) resultObject;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    // Only members whose isChanged returns true are named and written, so a field
                    // excluded from serialization produces no output at all.
                    if (boundField.isChanged(value)) {
                        out.name(boundField.name);
                        boundField.writeField(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
