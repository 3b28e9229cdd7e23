// Stand-in for the ZendeNo profiler frontend: a view that FrontendApplication.closeView closes.
package com.zendeno.frontend.view;

public interface FrontendView {
}
