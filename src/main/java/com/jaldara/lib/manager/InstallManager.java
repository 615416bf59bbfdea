package com.jaldara.lib.manager;

/**
 * Installs game packages.
 */
public interface InstallManager {
}
