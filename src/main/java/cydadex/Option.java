/*
 * An Option holds one parsed command-line option: its one-byte short letter, its value and, for
 * long options, its long name. getopt scans the leading arguments that start with "-". It matches
 * short options against a letter string in which a letter followed by ':' takes a value. It
 * matches "--name" arguments against lopts entries of the form {long name, short letter, "1" if a
 * value follows}. It returns null on any error or on empty input; otherwise it returns {Integer
 * count of consumed arguments, Vector of Option}.
 */
package cydadex;

import java.util.Vector;

public class Option {
    private String ident = new String ("$RCSfile: Option.java,v $\n"
                             +"$Date: 2012/05/25 06:52:40 $\n"
                             +"$Revision: 1.2 $");
    public byte   opt    = (byte )0;
    public String value;
    public String longName;

    
    public Option ()
    {
    }

    public Option (byte opt, String value)
    {
      this (opt, value, null);
    }

    public Option (byte opt, String value, String ln)
    {
        this.opt  = opt;
        this.value= value;
        this.longName = ln;
    }

    /**
     * Example: args {"-a", "-bx", "f"} with opt "ab:" gives -a with a null value and -b with "x",
     * stops at "f", and returns 2 as the count.
     */
    public Object[] getopt (String[] args, Object[] lopts, String opt)
    {
        byte[]     b;
        String     tmp = null;
        String[]   loobj = null;
        Vector     v = new Vector ();
        byte[]     o = opt.getBytes ();
        int        i = 0, j = 0;
        int        optind = 0;
        boolean    err    = false;
        Object[]   ret = null;

        if ( (opt == null)||(opt.length() == 0)
            ||(args == null)||(args.length == 0))
          return ret;

      for (i = 0; i < args.length; i++)
      {
        // An empty argument has no byte 0 and ends parsing like any non-option argument.
        b = args[i].getBytes ();
        if ((b.length == 0)||(b[0] != '-'))
          break;
        optind++;

        if (b.length < 2)
        {
          err = true;
          break;
        }

        if (b[1] == '-')
        {
          if ( (lopts == null)||(lopts.length == 0)
              ||(args[i].length () < 3))
          {
            err = true;
            essdeb.traceln (9, "getopt long BREAK lopts invalid "
                                      + "lopts.leng=" + (lopts != null ? lopts.length : -1)
                                      + (lopts != null ? ", args["
                                      + i + "].length=" + args[i].length ()
                                      : ""));
            break;
          }

          tmp = args[i].substring (2);
          for (j = 0; j < lopts.length; j++)
          {
            // The loop breaks on the first entry whose name matches exactly, leaving loobj on that
            // entry; there is no prefix matching.
            loobj = (String[] )(String[])lopts[j];
            if (tmp.equals (loobj[0]))
              break;
          }

          if (j >= lopts.length)
          {
            err = true;
            essdeb.traceln (9, "getopt long BREAK option[" + tmp + "] not found");
            break;
          }

          if (loobj[2].equals ("1"))
          {
            // The value is the next argument as given, even if it starts with "-", and it counts
            // as one more consumed argument.
            if (args.length <= ++i)
            {
              err = true;
              essdeb.traceln (9, "getopt long BREAK option[" + tmp + "] none value");
              break;
            }
            else
              tmp =  args[i];
            optind++;
          }
          else
          {
            essdeb.traceln (9, "getopt long none value option");
            // A long option without a value stores an empty string. A short option without a value
            // stores null.
            tmp = "";
          }

          // The stored short letter is the first byte of the entry's second element.
          b = loobj[1].getBytes ();
          essdeb.traceln (9, "getopt long add_option (" +(char )b[0] + "," + tmp + ")");
          v.add (new Option (b[0], tmp, loobj[0]));
        }
        else
        {
          // check option args[i][1] in opt
          for (j = 0; j < o.length; j++)
            if (o[j] == b[1])
              break;

          if (j >= o.length)
          {
            err = true;
            break;
          }

          // A ':' right after the letter in opt marks an option that takes a value, either
          // attached as in "-bx" or in the next argument as in "-b x".
          if ( ((j+1) < o.length)&&(o[j+1] == ':'))
          {
            if (b.length > 2)
              tmp = new String (b, 2, b.length -2);
            else
            {
              if (args.length <= ++i)
              {
                err = true;
                break;
              }
              else
                tmp = args[i];
              optind++;
              // A separate value that starts with "-" is an error, so "-b -a" fails instead of
              // taking "-a" as b's value.
              if (tmp.startsWith ("-"))
              {
                err = true;
                break;
              }
            }
          }
          else
            tmp = null;

          essdeb.traceln (9, "getopt add_option (" +(char )o[j] + "," + tmp + ")");
          v.add (new Option (o[j], tmp));
        }
      }
      // On error nothing is returned, not even the options parsed so far.
      if (!err)
      {
        ret = new Object[2];
        ret[0] = new Integer (optind);
        ret[1] = v;
      }
      return ret;
    }
}
