// Stand-in for the maker's file tool library: safe file names, a write check and copying or moving folder contents.
package FileToolPackage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileTools
{
    private static final String INVALIDCHARACTERS="/\\:*?\"<>|";

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Characters not allowed in a file name or path become '_'
    public static String validateName(String p_Name)
    {
        if (p_Name==null)
        {
            return(null);
        }
        StringBuilder o_StringBuilder=new StringBuilder(p_Name.length());
        for (int intIndex=0; intIndex<p_Name.length(); intIndex++)
        {
            char charName=p_Name.charAt(intIndex);
            if ((charName<32) || (charName==127) || (INVALIDCHARACTERS.indexOf(charName)>=0))
            {
                charName='_';
            }
            o_StringBuilder.append(charName);
        }
        return(o_StringBuilder.toString());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Tries to create and delete a file in the folder
    public static boolean checkWritable(File p_Directory)
    {
        if ((p_Directory==null) || (p_Directory.isDirectory()!=true))
        {
            return(false);
        }
        try
        {
            File o_File=File.createTempFile("writecheck",".tmp",p_Directory);
            return(o_File.delete());
        }
        catch (Exception e)
        {
            return(false);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Copies the files of p_From into p_To (with sub-folders); an existing target is replaced only with p_Overwrite;
    // with p_DeleteSource the copied files and emptied sub-folders are deleted. True when everything was copied.
    public static boolean copyFilesTo(File p_From, File p_To, boolean p_Overwrite, boolean p_DeleteSource)
    {
        if ((p_From==null) || (p_To==null) || (p_From.isDirectory()!=true))
        {
            return(false);
        }
        if (p_To.isDirectory()!=true)
        {
            if (p_To.mkdirs()!=true)
            {
                return(false);
            }
        }
        File[] o_Files=p_From.listFiles();
        if (o_Files==null)
        {
            return(false);
        }
        boolean boolOK=true;
        for (File o_File : o_Files)
        {
            File o_Target=new File(p_To,o_File.getName());
            if (o_File.isDirectory())
            {
                if (copyFilesTo(o_File,o_Target,p_Overwrite,p_DeleteSource)!=true)
                {
                    boolOK=false;
                }
                if (p_DeleteSource)
                {
                    // only removed when it was emptied
                    o_File.delete();
                }
                continue;
            }
            if (o_Target.exists() && (p_Overwrite!=true))
            {
                boolOK=false;
                continue;
            }
            try
            {
                Files.copy(o_File.toPath(),o_Target.toPath(),StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.COPY_ATTRIBUTES);
                if (p_DeleteSource)
                {
                    Files.delete(o_File.toPath());
                }
            }
            catch (Exception e)
            {
                System.out.println("FileTools: cannot copy "+o_File+": "+e.getMessage());
                boolOK=false;
            }
        }
        return(boolOK);
    }
}
