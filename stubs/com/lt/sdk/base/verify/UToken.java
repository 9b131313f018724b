// Stand-in for the host platform's login token (type only).
package com.lt.sdk.base.verify;

public class UToken {
}
