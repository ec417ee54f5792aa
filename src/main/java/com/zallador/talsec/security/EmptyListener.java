/*
 * Status listener that ignores every level it receives.
 */
package com.zallador.talsec.security;

public class EmptyListener implements StatusListener
{

    @Override
    public void onStatusChanged( int level )
    {
    }

}
