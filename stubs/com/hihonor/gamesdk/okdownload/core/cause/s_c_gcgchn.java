/*
 * Stand-in for the download engine's resume-failure causes (not served here); this engine never resumes.
 */
package com.hihonor.gamesdk.okdownload.core.cause;

public enum s_c_gcgchn {
}
