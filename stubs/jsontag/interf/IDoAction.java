package jsontag.interf;

/**
 * Stand-in for the jsontag framework (which cannot be had): an action that JsonTagDispatcherServlet calls.
 */
public interface IDoAction<T> {
	T doAction() throws Exception;
}
