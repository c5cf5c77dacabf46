package cydadex;

import java.awt.event.MouseEvent;

/**
 * Ein Objekt dieser Klasse wird als aktives Objekt verwendet, um ein
 * Mausereignis verzögert an das essTableHeader-Objekt weiterzuleiten,
 * von dem es stammt.
 *
 */
final class MouseDraggRunnable
    implements  Runnable
{
    MouseEvent  newme = null;

    /**
     * Spezieller Konstruktor, um ein Mausereignis zu übergeben,
     * welches verzögert abgearbeitet wird.
     *
     * @param   me das zu verarbeitende Mausereignis
     */
    public  MouseDraggRunnable (MouseEvent me)
    {
        newme = me;
    }

    /**
     * Run Methode, die das Mausereignis zeitverzögert abarbeitet.
     */
    public void run ()
    {
        essdeb.traceln (9, "essTableHeader MouseDraggRunnable run __dispatchEvent");

        try
        {
            // The sleep blocks whatever thread executes this runnable, so it should not be run on
            // the event dispatch thread.
            Thread.currentThread ().sleep (100);
            essTableHeader th = (essTableHeader )newme.getSource ();
            th.dispatchEvent (newme);
        }
        catch (InterruptedException ex)
        {
            essdeb.traceln (3, "essTableHeader MouseDraggRunnable EXCEP: " + ex);
        }
        catch (Error er)
        {
            essdeb.traceln (3, "essTableHeader MouseDraggRunnable ERROR: " + er);
        }
    }
}
