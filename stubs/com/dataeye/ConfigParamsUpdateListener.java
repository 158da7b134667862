// Stand-in for DataEye's online parameter listener.
package com.dataeye;

public interface ConfigParamsUpdateListener {
	void callback();
}
