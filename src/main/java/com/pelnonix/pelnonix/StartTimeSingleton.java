/*
 * Holds a process-wide time in seconds, set when the class is first loaded and replaced by
 * reSetTime. getStartTime reads it through static calls, so no instance is needed.
 */
package com.pelnonix.pelnonix;

public class StartTimeSingleton {
   private static long time = System.currentTimeMillis() / 1000L;
    private static StartTimeSingleton instance = null;

    protected StartTimeSingleton() {
      // Exists only to defeat instantiation.
    }
    public static StartTimeSingleton getInstance() {
        if(instance == null) {
            instance = new StartTimeSingleton();
        }
        return instance;
    }
    protected static long getStartTime() {
      return time;
    }
    protected static void reSetTime() {
         time = System.currentTimeMillis() / 1000L;
    }
   
}
