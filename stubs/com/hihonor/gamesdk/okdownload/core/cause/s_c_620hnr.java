/*
 * Stand-in for the download engine's end causes (not served here).
 */
package com.hihonor.gamesdk.okdownload.core.cause;

public enum s_c_620hnr {
    COMPLETED, ERROR, CANCELED, TOKEN_ERR
}
