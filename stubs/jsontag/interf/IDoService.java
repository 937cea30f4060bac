package jsontag.interf;

/**
 * Stand-in for the jsontag framework (which cannot be had): a service action that JsonTagDispatcherServlet calls.
 */
public interface IDoService<T> {
	T doService() throws Exception;
}
