/*
 * Measures heap growth in kilobytes against a baseline taken after a garbage-collection request;
 * start must run first, since getMemoryUsage reads the runtime it sets.
 */
package br.edu.welrono.serialviterbi.util;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public class Benchmark {
    public static final int KB = 1024;
    private int initialMem;
    private Runtime runtime;

    public void start(){
        runtime = Runtime.getRuntime();
        runtime.gc();
        initialMem = (int)((runtime.totalMemory() - runtime.freeMemory()) /KB);  
    }
    
    public int getMemoryUsage(){
        return (int)(((runtime.totalMemory() - runtime.freeMemory()) /KB) - initialMem);
    }
    
    public static double getCPUUsage(){
        
        OperatingSystemMXBean myOsBean = ManagementFactory.getOperatingSystemMXBean();
        // Negative where the platform offers no load average.
        return myOsBean.getSystemLoadAverage();
    }
}
