package jsontag.bean.factory;

/**
 * Stand-in for the jsontag framework (which cannot be had): the base of a module's configuration,
 * loaded and registered by JsonTagConfigFactory.
 */
public class ModuleBean {
}
