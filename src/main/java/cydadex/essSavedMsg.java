package cydadex;

/**
 * Internal class 
 */
class essSavedMsg 
{
	/** object whose message queue has received this message */
	Object obj=null;
	/** message*/
	byte [] data=null;
	int com=0;
	int lport=0;
	int errresp;
	int atoret=0;
	int thid=0;
	/**
	 * Constructor
	 */
	public essSavedMsg(Object obj, byte [] data, int com, int lport, int errresp, int atoret, int thid)
	{
		this.obj=obj;
		this.data=data;
		this.com=com;
		this.lport=lport;
		this.errresp=errresp;
		this.atoret=atoret;
		this.thid=thid;
	}
}
