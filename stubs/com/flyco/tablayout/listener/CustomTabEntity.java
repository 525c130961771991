// Stand-in for FlycoTabLayout's CustomTabEntity, written for this project (the library is not
// served here). The app uses it only as a list element type.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    /**
     * The library's interface also asks for selected and unselected icons; this one has the title
     * only.
     */
    String getTabTitle();
}
