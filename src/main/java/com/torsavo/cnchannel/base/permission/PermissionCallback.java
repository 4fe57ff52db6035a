package com.torsavo.cnchannel.base.permission;

/**
 * Told once when PermissonActivity is done: "granted" when every asked permission is held,
 * otherwise "denied".
 */
public interface PermissionCallback {
    void onPermissionOver(String statue);
}
