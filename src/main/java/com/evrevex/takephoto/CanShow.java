/*
 * Contract for a component whose visibility can be switched on, switched off and queried.
 */
package com.evrevex.takephoto;

/**
 * show hide接口
 */
public interface CanShow {
    void show();
    void hide();
    boolean isShow();
}
