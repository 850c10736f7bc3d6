package com.bratalin.interfaces;

/**
 * Stand-in of the BrataLin framework: the mark of a config class, which BrataLin.getConfig keeps
 * one instance of.
 */
public interface IFastConfig {
}
