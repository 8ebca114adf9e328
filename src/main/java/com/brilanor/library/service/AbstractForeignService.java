package com.brilanor.library.service;

/**
 * A service of another process; AppConfig.foreignServiceFlags keeps a flag for each such class.
 */
public abstract class AbstractForeignService extends AbstractService {
}
