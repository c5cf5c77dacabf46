package cydadex;

class invalidFile {
	public essFileChooser fich=null;
	public String name=null;
	public String tname=null;
    public int    todo=0;
    public long   tst=0;

    public invalidFile(String n,int td) {
        name=n;
        todo= td;
        // Creation time in milliseconds since the epoch.
        tst=System.currentTimeMillis();
	}
}
