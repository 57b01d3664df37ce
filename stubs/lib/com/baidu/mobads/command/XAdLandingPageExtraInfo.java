// Stand-in for the Baidu ad SDK (com.baidu.mobad / com.baidu.mobads), for builds and tests here; not the vendor's code.
package com.baidu.mobads.command;

import java.io.Serializable;

/** What the SDK's landing-page Activity gets in its extras: the page's URL. */
public class XAdLandingPageExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;

    public XAdLandingPageExtraInfo() {
    }

    public XAdLandingPageExtraInfo(String url) {
        this.url = url;
    }
}
