// Stand-in for the coolerfall Android-Http-Download-Manager's Priority: that library is not served
// by any registry here. Only the value the callers use; requests run in the order they are added.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
