// Plain stand-in for the bank's H5 SDK (not rebuilt here): the answer to a third-party call.
package com.ralmetra.api;

public interface ResponseThirdSDKListener {
}
