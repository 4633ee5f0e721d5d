package app.layout.engine.rules;

/** Options for the handler of a request. */
public class RequestOptions
{
}
