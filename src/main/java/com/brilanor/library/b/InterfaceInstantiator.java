package com.brilanor.library.b;

/**
 * CacheManager hands interfaces here, as Class.newInstance can't build them.
 */
public class InterfaceInstantiator {

    /**
     * An interface has no constructor, so this throws InstantiationException; CacheManager then
     * builds the value with the caller's factory.
     */
    public static <T> T instantiate(Class<T> clazz) throws InstantiationException {
        throw new InstantiationException(clazz.getName() + " is an interface");
    }
}
