// Stand-in for Baidu's map SDK class com.baidu.mapapi.BMapManager: a plain stand-in (no network, no map).
// The app only declares a field of this type.
package com.baidu.mapapi;

public class BMapManager {
}
