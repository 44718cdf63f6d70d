/*
 * Value object that carries one wait time in milliseconds before the next request. Equality and
 * hashing are based on that number alone.
 */
package unnamed;

public final class LogResponse extends AbstractLogResponse {

  public final long nextRequestWaitMillis;

  public LogResponse(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public boolean equals(Object o) {
    // Any AbstractLogResponse with the same getNextRequestWaitMillis counts as equal, not just
    // another LogResponse.
    if (o == this) {
      return true;
    } else if (o instanceof AbstractLogResponse) {
      AbstractLogResponse that = (AbstractLogResponse) o;
      return (this.nextRequestWaitMillis == that.getNextRequestWaitMillis());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // XORs the high 32 bits into the low 32 before the cast so both halves count. For example, 1
    // gives 1 ^ 0 = 1, which is then XORed with the constant.
    long value = this.nextRequestWaitMillis;
    return 0xf4243 ^ (int) (value ^ value >>> 32);
  }

  @Override
  public String toString() {
    return "LogResponse{" +
        "nextRequestWaitMillis=" + nextRequestWaitMillis +
        "}";
  }

}
