/*
 * Parses a font metrics text file line by line into an essFont, and caches the results in a shared
 * Hashtable keyed both by font name and by the file string. Each line's first token selects the
 * handler; lines between StartCharMetrics and EndCharMetrics are parsed by getChar into
 * per-character entries. The table holds an essFont for a loaded font, the file string for a
 * name-only registration, and Boolean false for a file that failed. The helpers read the current
 * line and key from fields set by the loop, so they work only while handleAMFFile is processing
 * that line.
 */
package cydadex;

import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

class essAMFFileHandler
{
  /**
   * Glyph-name table; getChar uses it to map an N entry to a character code.
   */
  psencoding[] encoder=null;
  /**
   * Shared cache; values are essFont, String or Boolean depending on how the entry was stored.
   */
  Hashtable ht=null;
  StringTokenizer st=null;
  essFont font=null;
  BufferedReader br=null;
  /**
   * True only between StartCharMetrics and EndCharMetrics; unknown keys outside that range are
   * ignored.
   */
  boolean isStartCharMetrix;
  essChar gch=null;
  String gkey=null, gvalue=null, gline=null, gtok=null;
  StringTokenizer gst=null;

// *****************************************************************************
  public essAMFFileHandler( psencoding[] e, Hashtable h )
  {
    encoder=e;
    ht=h;
  }
// =================================================================
// Load_File
// *****************************************************************************

  public essFont handleAMFFile( essApplet apl, String str, boolean nameonly )
  {
    essdeb.traceln(5, "handleAMFFile __START (str="+str+")");

    int nchars=0,charinx=0;
    // With no cache the file is not opened and nothing is recorded.
    if(ht==null)
    {
      essdeb.traceln(5, "handleAMFFile RETURN  ht="+(ht!=null) );
      return null;
    }

    // Reset on each call because these fields outlive the call.
    isStartCharMetrix=false;
    gch=null;
    Object value=null;

    try
    {
      // A file that cannot be opened returns null without being marked invalid, so a later call
      // tries it again.
      if( (br=essTypes.handleFile(str))==null )
      {
        essdeb.traceln(5, "handleAMFFile RETURN BufferedReader==NULL for str["+str+"]");
        return null;
      }
  
      font = new essFont();
      font.apl=apl;

      while( ( gline = br.readLine() )!=null)
      {
        gkey="";
        // Blank lines give an empty key and are skipped.
        gst = new StringTokenizer(gline," \t");
        if( gst.hasMoreTokens() )
          gkey=gst.nextToken().trim();

        essdeb.traceln(5, "gline: "+gline );

        if( gkey.length()==0 )
          continue;
        if( gkey.equals("FontName") )
        {
          font.fontname=getValue();
          essdeb.traceln(5, "handleAMFFile FontName font.name["+font.fontname+"]");
          // Stops at the first FontName line: a Boolean for str means an earlier failure; an
          // existing essFont under the name is returned without reading the rest, and the finally
          // block still closes the reader.
          value=ht.get(str);
          if( value instanceof Boolean )
          {
            essdeb.traceln(5, "handleAMFFile INVALID_FONT str["+str+"]");
            return null;
          }
          value=ht.get( font.fontname );
          if(value instanceof essFont)
          {
            essdeb.traceln(5, "handleAMFFile RETURN Font_Exists name="+font.fontname );
            return (essFont)value;
          }
          if(nameonly) 
          {
            essdeb.traceln(5, "handleAMFFile PUT_FONT nameonly name["+font.fontname+"] str["+str+"]" );
            // Records name to file string so the font can be loaded later; no font object is kept.
            ht.put( font.fontname, str );
            return null;
          }
        }
        else if(gkey.equals("FamilyName"))
        {
          continue;
        }
        else if(gkey.equals("Weight"))
        {
          font.weight=getValue();
          essdeb.traceln(5, "handleAMFFile Weight font.weight["+font.weight+"]");
          continue;
        }
        else if(gkey.equals("Descender"))
        {
          continue;
        }
        else if(gkey.equals("Ascender"))
        {
          continue;
        }
        else if(gkey.equals("IsFixedPitch"))
        {
          continue;
        }
        else if(gkey.equals("ItalicAngle"))
        {
          // A malformed angle throws NumberFormatException, which is caught below, sets font to
          // null and marks the file invalid.
          font.italic=(float)Float.parseFloat(getValue());
          essdeb.traceln(5, "handleAMFFile ItalicAngle font.italic["+font.italic+"]");
          continue;
        }
        else if(gkey.equals("FontBBox"))
        {
          setBBox(font);
          essdeb.traceln(5, "handleAMFFile FontBBox font.bbox="+(font.bbox!=null?"VALID":"NULL")  );
          continue;
        }
        else if(gkey.equals("StartCharMetrics"))
        {
          String s = getValue();
          nchars=Integer.parseInt(s);
          // Restarts the running index that unicode mode uses as the character code, so the first
          // metrics line gets code 0.
          charinx=0;
          essdeb.traceln(5, "handleAMFFile gkey["+gkey+"] gvalue["+getValue()+"]");
          isStartCharMetrix=true;
          continue;
        }
        else
        if(isStartCharMetrix)
        {
          if(gkey.equals("EndCharMetrics"))
          {
            isStartCharMetrix=false;
            continue;
          }
          else
          {
            // With mxprintuni==1, characters are numbered by their position in the file instead of
            // by their C or CH values.
            getChar(charinx++,apl.mxprintuni==1);
          } // if else
        } //  if(isStartCharMetrix)
      } // while
    } // try
    catch(Exception exc)
    {
      essdeb.traceln(3, "Exception: "+exc);
      exc.printStackTrace();
      // Setting font to null makes the code below store Boolean false for str.
      font=null;
    } // catch
    finally
    {
      // Runs on every return inside the try, including the early FontName returns.
      if( br!=null )
      {
        try { br.close(); } catch(Exception ce) {}
        br=null;
      }
    } // finally

    if( font!=null )
    {
      ht.put( font.fontname, font );
      essdeb.traceln(5, "handleAMFFile PUT_FONT "+font );
      return font;
    }
          
    // Marks the file as failed; a later call for the same str returns null once it reaches the
    // FontName line.
    ht.put( str, new Boolean(false) );
    essdeb.traceln(5, "handleAMFFile PUT_FONT INVALID name["+str+"]" );
    return null;
    
  } // public essFont handleAMFFile()

// =================================================================
// getKey
// *****************************************************************************
  private void getKey()
  {
    gst = new StringTokenizer(gline," \t");
    if( gst.hasMoreTokens() )
    {
      gtok=gst.nextToken();
      gkey = gtok.trim();
    } // if
    else
      gkey="";
  } // private void getKey()

// =================================================================
// getValue              
// *****************************************************************************

  private String getValue()
  {
    return gline.substring(gkey.length()).trim();
  } // private String getValue()

// =================================================================
// getChar 
// *****************************************************************************
  private void getChar( int charinx, boolean isunicode )
  {
    essdeb.traceln(5, "getChar gline:" +gline);
    int i=0;
    gch = new essChar();
    // -1 means no code was found; a character that still has -1 at the end is not stored.
    gch.c=-1;
    gst = new StringTokenizer(gline," \t;");
    try
    {
      while( gst.hasMoreTokens() )
      {
        gtok = gst.nextToken();
        essdeb.traceln(5, "getChar gtok:" +gtok);
        gtok=gtok.trim();
        if( gtok.equals("C"))
        {
          if( isunicode )
            gch.c = charinx;
          else
            gch.c = Integer.parseInt(gst.nextToken(), 10 );
          continue;
        }
        if( gtok.equals("CH"))
        {
          if( isunicode )
            gch.c = charinx;
          else
            gch.c = Integer.parseInt(gst.nextToken(), 16 );
          continue;
        }
        if( gtok.equals("WX"))
        {
          gch.wx = Integer.parseInt(gst.nextToken(), 10 );
          continue;
        }
        if( gtok.equals("WY"))
        {
          gch.wy = Integer.parseInt(gst.nextToken(), 10);
          continue;
        }
        if( gtok.equals("N"))
        {
          gch.n=gst.nextToken();
          // The first encoder entry with a matching name wins; unival is used when it is
          // non-negative, otherwise pos. This overrides a code from an earlier C or CH token.
          if( encoder!=null )
            for(i=0; i<encoder.length; i++)
            {
              if(gch.n.equals(encoder[i].name))
              {
                if(encoder[i].unival>=0)
                  gch.c=encoder[i].unival;
                else
                  gch.c=encoder[i].pos;
                break;
              }
            } // if !=null 
          continue;
        }
        if( gtok.equals("B"))
        {
          gch.b= new int[]{Integer.parseInt(gst.nextToken(), 10),
                            Integer.parseInt(gst.nextToken(), 10), 
                            Integer.parseInt(gst.nextToken(), 10), 
                            Integer.parseInt(gst.nextToken(), 10)};
        }
      } // while( gst.hasMoreTokens() )
    } // try
    catch(NumberFormatException nfe)
    {
      essdeb.traceln(3, "getChar nfe: " +nfe);
      gch=null;
      return;
    } // catch(NumberFormatException nfe)
    // A later line with the same code replaces the earlier entry.
    if( gch.c>-1)
      font.fontcharhash.put(new Integer(gch.c), gch);
  }

// =================================================================
// setBBox
// *****************************************************************************
  private void setBBox(essFont font)
  {
    essdeb.traceln(5, "setBBox __START");
    int i=0;
    // Removes the key so that only the four numbers remain to be tokenized.
    gline=gline.substring(gkey.length());
      
    gst = new StringTokenizer(gline," \t");
    // Allocated before parsing, so a short or bad line leaves the remaining entries at 0 rather
    // than failing the font.
    font.bbox= new int[4];
    
    try 
    {
      for(;i<4;i++)
        font.bbox[i]=Integer.parseInt(gst.nextToken().trim(), 10);
    } // try
    catch(Exception e)
    {
      essdeb.traceln(5, "setBBox e: "+e);
    }
  } // private void setBBox(essFont font)

} // end of essAMFFileHandler
