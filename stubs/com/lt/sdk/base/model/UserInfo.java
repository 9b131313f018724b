// Stand-in for the host platform's user of its own server login (its fields are not read here).
package com.lt.sdk.base.model;

public class UserInfo {
}
