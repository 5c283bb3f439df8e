/*
 * Reports system memory in bytes from ActivityManager.MemoryInfo. The manager and one reusable
 * MemoryInfo are created on first use and refreshed on every query. Used memory is total minus
 * available, e.g. 4000000000 minus 1500000000 gives 2500000000.
 */
package com.vallanor.androidbridge;

import android.app.ActivityManager;
import android.content.Context;

public class PerformanceStats
    {
    private static ActivityManager s_ActivityManager;
    private static ActivityManager.MemoryInfo s_MemoryInfo;
    
    private static void getMemoryInfo()
        {
        if (s_ActivityManager == null)
            {
            s_ActivityManager = (ActivityManager)Main.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            s_MemoryInfo = new ActivityManager.MemoryInfo();
            }
        
        s_ActivityManager.getMemoryInfo(s_MemoryInfo);
        }
    
    public static long getUsedMemory()
        {
        getMemoryInfo();
        return s_MemoryInfo.totalMem - s_MemoryInfo.availMem;
        }
    
    public static long getAvailableMemory()
        {
        getMemoryInfo();
        return s_MemoryInfo.availMem;
        }
    }
