// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan:autosize), which no registry here serves.
// A screen that implements it names the design size AutoSize scales it against.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True: scale by the screen width; false: by its height. */
    boolean isBaseOnWidth();

    /** Design size in dp along that side; 0 means the global default. */
    float getSizeInDp();
}
