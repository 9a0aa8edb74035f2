// Stand-in for the maker's language library: a registered listener's @LiveLanguageString static
// strings take their text from /<base>_<language>.properties when that resource exists.
package LanguageTools.LiveLanguagePackage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class LiveLanguage
{
    private static String s_DefaultLanguageFileBaseName=null;
    private static final ArrayList<Object> s_LanguageListeners=new ArrayList<Object>();

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized void setDefaultLanguageFileBaseName(String p_BaseName)
    {
        s_DefaultLanguageFileBaseName=p_BaseName;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // p_Language null = the default Locale's language
    public static synchronized void addLanguageListener(Object p_Listener, String p_Language)
    {
        if ((p_Listener==null) || (s_LanguageListeners.contains(p_Listener)==true))
        {
            return;
        }
        s_LanguageListeners.add(p_Listener);
        String stringLanguage=(p_Language!=null) ? p_Language : Locale.getDefault().getLanguage();
        applyLanguage(p_Listener.getClass(),stringLanguage);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized void removeLanguageListener(Object p_Listener)
    {
        s_LanguageListeners.remove(p_Listener);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Sets the class's annotated static strings from the language file, where it has a key for them
    private static void applyLanguage(Class<?> p_Class, String p_Language)
    {
        if (s_DefaultLanguageFileBaseName==null)
        {
            return;
        }
        try (InputStream o_InputStream=p_Class.getResourceAsStream("/"+s_DefaultLanguageFileBaseName+"_"+p_Language+".properties"))
        {
            if (o_InputStream==null)
            {
                return;
            }
            Properties o_Properties=new Properties();
            o_Properties.load(new InputStreamReader(o_InputStream,StandardCharsets.UTF_8));
            for (Field o_Field : p_Class.getDeclaredFields())
            {
                int intModifiers=o_Field.getModifiers();
                String stringText=o_Properties.getProperty(o_Field.getName());
                if ((o_Field.isAnnotationPresent(LiveLanguageString.class)==true) && (Modifier.isStatic(intModifiers)==true)
                    && (Modifier.isFinal(intModifiers)==false) && (o_Field.getType()==String.class) && (stringText!=null))
                {
                    o_Field.setAccessible(true);
                    o_Field.set(null,stringText);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
