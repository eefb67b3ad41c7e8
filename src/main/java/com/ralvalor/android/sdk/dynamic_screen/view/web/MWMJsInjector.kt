/*
 * Builds a javascript: URL that installs window.MWMWebViewHost, a bridge whose methods call a
 * page-global AndroidInterface object and hand back Promises. Device type and product details are
 * read synchronously, and the product details JSON string is parsed before it is returned.
 * Purchases are asynchronous: each call stores its resolve function in pendingBuys under a random
 * operation id, and the native side settles that Promise later by calling the stored entry. Once
 * the bridge exists, the function named by continuation is called with no arguments.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

/**
 * JS injector used in the mwm webView.
 */
object MWMJsInjector {
    /**
     * JS script used to injector the mwm object in the window object.
     * @param continuation javascript function called after the execution success.
     * @return the newly injected js function.
     */
    fun get(continuation: String): String {
        // continuation is pasted in verbatim and followed by "()", so it must name a function
        // already defined in the page; trimIndent strips the shared leading whitespace.
        return """javascript:
            let pendingBuys = new Map();
            window.MWMWebViewHost = {          
                getDeviceType() {
                    const deviceType = AndroidInterface.getDeviceType();
                    return new Promise((result) => {
                        result(deviceType)
                    })
                },
                
                getProductDetails(skus) {
                    const jsonString = AndroidInterface.getProductDetails(skus);
                    return new Promise((result) => {
                        const productDetails = JSON.parse(jsonString);
                        result(productDetails);
                    })
                },
                
                purchaseProduct(sku) {
                    return new Promise((resolve, reject) => {
                        const operationId = crypto.randomUUID();
                        pendingBuys.set(operationId, resolve);
                        AndroidInterface.purchaseProduct(sku, operationId);
                    });
                },
                
                executeNavigationAction(navigationAction) {
                    const navigationActionString = JSON.stringify(navigationAction);
                    return new Promise((resolve) => {
                        AndroidInterface.executeNavigationAction(navigationActionString);
                        resolve(void(0));
                    });
                },
                
                markOnboardingAsCompleted() {
                    return new Promise((resolve) => {
                        AndroidInterface.markOnboardingAsCompleted();
                        resolve(void(0));
                    });
                }
            };
            ${continuation}();
        """.trimIndent()
    }
}
