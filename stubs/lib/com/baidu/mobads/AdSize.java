// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads;

/** The shape of an {@link AdView}: a banner strip or a square. */
public enum AdSize {
    Banner,
    Square
}
