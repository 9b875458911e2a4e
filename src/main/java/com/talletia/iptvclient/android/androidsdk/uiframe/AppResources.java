/*
 * Holds one static Resources captured by init(Context) and forwards lookups to it, so code without
 * a Context can reach strings, drawables, dimensions and other resources. init must run first:
 * before it, getColor and the three dimension getters throw NullPointerException and the other
 * getters return null. A missing resource id makes getResourceName, getResourcePackageName,
 * getAnimation, getDrawable, getString and getFormattedString return null, while openRawResource,
 * getColor and the dimension getters let NotFoundException propagate.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class AppResources
{
    
    private static Resources resources;
    
    public static void init(Context context) 
    {
        // Calling init again replaces the held Resources; every getter reads whichever one was
        // stored last.
        resources = context.getResources();
    }
    
    public static Resources getResources() 
    {
        return resources;
    }
    
    public static AssetManager getAssets() 
    {
        if (null == resources) 
        {
            return null;
        }
        
        return resources.getAssets();
    }

    public static Configuration getConfiguration() 
    {
        if (null == resources) 
        {
            return null;
        }
        
        return resources.getConfiguration();
    }

    public static DisplayMetrics getDisplayMetrics() 
    {
        if (null == resources) 
        {
            return null;
        }
        
        return resources.getDisplayMetrics();
    }
    
    public static InputStream openRawResource(int id) 
    throws NotFoundException 
    {
        if (null == resources) 
        {
            return null;
        }
        
        // Unlike most getters here, an unknown id throws NotFoundException instead of returning
        // null, and the caller must close the returned stream.
        return resources.openRawResource(id);
    }
    
    public static String getResourceName(int resid) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try 
        {
            return resources.getResourceName(resid);
        } 
        catch (NotFoundException e) 
        {
        }
        return null;
    }
    
    public static String getResourcePackageName(int resid) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try 
        {
            return resources.getResourcePackageName(resid);
        } 
        catch (NotFoundException e) 
        {
        }
        return null;
    }
    
    public static XmlResourceParser getAnimation(int resid) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try
        {
            return resources.getAnimation(resid);
        } 
        catch (NotFoundException e)
        {
            return null;
        }
    }
    
    public static int getColor(int resid) 
    throws NotFoundException, NullPointerException
    {
        if (null == resources) 
        {
            // An int result has no null to report failure, so an uninitialized holder throws here;
            // callers must call init first or catch NullPointerException.
            throw new NullPointerException();
        }
        
        return resources.getColor( resid );
    }
    
    public static Drawable getDrawable(int resid) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try
        {
            return resources.getDrawable(resid);
        } 
        catch (NotFoundException e) 
        {
            return null;
        }
    }
    
    public static float getDimension(int resid)
    throws NotFoundException, NullPointerException 
    {
        if (null == resources) 
        {
            throw new NullPointerException();
        }
        
        // Returns the converted float without rounding; for example, 12dp at a density of 1.5
        // gives 18.0.
        return resources.getDimension(resid);
    }
    
    public static int getDimensionPixelOffset(int resid) 
    throws NotFoundException, NullPointerException 
    {
        if (null == resources) 
        {
            throw new NullPointerException();
        }
        
        // Converts to pixels and truncates, so 10.7 px becomes 10.
        return resources.getDimensionPixelOffset(resid);
    }
    
    public static int getDimensionPixelSize(int resid) 
    throws NotFoundException, NullPointerException 
    {
        if (null == resources) 
        {
            throw new NullPointerException();
        }
        
        // Converts to pixels and rounds, keeping any non-zero size at least 1 px: 10.7 px becomes
        // 11 and 0.3 px becomes 1.
        return resources.getDimensionPixelSize(resid);
    }
    
    public static String getString(int resid) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try 
        {
            return resources.getString(resid);
        } 
        catch (NotFoundException e) 
        {
            return null;
        }
    }
    
    public static String getFormattedString(int resid, int value) 
    {
        if (null == resources) 
        {
            return null;
        }
        
        try
        {
            String format = resources.getString(resid);
            if (null == format) 
            {
                return "";
            }
            else
            {
                // A format of "%d items" with value 3 gives "3 items"; a specifier that cannot
                // take an Integer, such as %f, throws IllegalFormatConversionException, which is
                // not caught here.
                return String.format(format, Integer.valueOf(value));
            }
        } 
        catch (NotFoundException e) 
        {
            return null;
        }
    }
    
}
