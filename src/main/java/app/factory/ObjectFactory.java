package app.factory;

/**
 * A factory whose product is always the value it was made with.
 */
public final class ObjectFactory
{
  private final Object value;

  private ObjectFactory ( Object value )
  {
    // Stored as given, null included; of is the only way to make one.
    this.value = value;
  }

  public static ObjectFactory of ( Object value )
  {
    return new ObjectFactory ( value );
  }
}
