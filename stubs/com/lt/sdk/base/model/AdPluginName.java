// Stand-in for the host platform's ad plugin names.
package com.lt.sdk.base.model;

public enum AdPluginName {
    HONOR
}
