/*
 * Loads a URL into the viewer's HTML pane on its own thread. A bad URL or failed load puts a
 * localized message in the pane instead: a verbose one with the URL and stack trace when debug2 is
 * on, otherwise a terse one. In every case focus then goes to the viewer's close button.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.lib.io.IOUtil;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

final class HtmlPageLoader extends Thread
{
  public HtmlPageLoader(HtmlViewerFrame _v, String _pu)
  {
    this.viewer = _v;
    this.pageUrl = _pu;
  }
  
  private String pageUrl;
  private HtmlViewerFrame viewer;
  
  @Override
  public final void run()
  {
    try
    {
      // A malformed URL string throws here and gets the same failure text as a load error.
      URL u = new URL(this.pageUrl);
      if (this.viewer.debug2) {
        System.out.println("setting pageUrl [" + u + "]");
      }
      
      this.viewer.htmlPane.setPage(u);
    }
    catch (Exception e)
    {
      if (this.viewer.debug2) {
        // The URL fills placeholder {0} of the verbose message and the stack trace fills {1}.
        Object[] stringParams = { this.pageUrl, IOUtil.getStackTrace(e) };
        
        this.viewer.htmlPane.setText(MessageFormat.format(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.verbose"), stringParams));
      }
      else
      {
        this.viewer.htmlPane.setText(ResourceBundle.getBundle("VSGuiUtilsBundle").getString("html.pane.status.failure.terse"));
      }
      if (this.viewer.debug2) System.out.println("Unable to load page: " + e.getMessage());
    }
    finally
    {
      this.viewer.closeButton.requestFocus();
    }
  }
}
