// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

/** Play options of the full-screen and reward video shows; the adapters pass null and the stand-in has none. */
public final class KsVideoPlayConfig {
}
