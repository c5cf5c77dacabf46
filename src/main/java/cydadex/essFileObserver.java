/*
 * Holds one transfer's chooser, source name, destination name and the flag passed as isup, and
 * formats the two names for tracing.
 */
package cydadex;

class essFileObserver 
{
    essFileChooser fich;
    String srcfilename;
    String distfilename = null;
    boolean isdownload;

    public essFileObserver(essFileChooser fc,String sfn,String dfn,boolean isup)
    {
        fich = fc;
        srcfilename = sfn;
        distfilename = dfn;
        isdownload = isup;
    }

    public String toString()
    {
        return "essFileObserver:srcfilename["+srcfilename+"] distfilename["+distfilename+"]";
    }
}
