package unnamed;

public class QueueAdapter<T> extends mq1<T>
{
    @Override
    public boolean offer(T item) {
        // offer delegates to i and returns its result unchanged.
        return super.i(item);
    }

    @Override
    public T remove() {
        // Unchecked cast of the value t returns.
        return (T) super.t();
    }

}
