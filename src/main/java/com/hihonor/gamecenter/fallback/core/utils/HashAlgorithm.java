package com.hihonor.gamecenter.fallback.core.utils;

/**
 * Digest algorithms that FileDigestUtils can compute.
 */
public enum HashAlgorithm {
    SHA256
}
