package unnamed;

/**
 * Represents syntax of a .proto file.
 */
public enum ProtoSyntax {
  /**
   * The declaration order gives PROTO2 ordinal 0 and PROTO3 ordinal 1.
   */
  PROTO2,
  PROTO3
}
