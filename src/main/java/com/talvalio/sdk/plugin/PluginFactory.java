/*
 * Creates one PluginProtocol lazily and caches it, using the class named in the channel
 * configuration and its no-argument constructor. The method is synchronized, so concurrent first
 * calls create a single instance. A missing class, a wrong type or a failed instantiation is
 * logged and ends the process with System.exit(1). A normal return therefore always yields a
 * non-null plugin.
 */
package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.log.Logger;

public class PluginFactory {
    /**
     * The field is public and static, so code can read or replace it directly without going
     * through getPlugin.
     */
    public static PluginProtocol sPluginProtocol;

    /**
     * The Context argument is not read; the plugin is chosen only from configuration.
     */
    public synchronized static PluginProtocol getPlugin(Context activity) {
        if (sPluginProtocol == null) {
            try {
                Class pluginClass = Class.forName(Configurationer.getChannelConf().getChannelplugin());
                Class<PluginProtocol> interfaz = PluginProtocol.class;
                // Checking the type before the cast means a wrong class ends the process instead
                // of throwing ClassCastException.
                if (interfaz.isAssignableFrom(pluginClass)) {
                    // Needs an accessible no-argument constructor; otherwise the
                    // IllegalAccessException or InstantiationException branch below exits the
                    // process.
                    sPluginProtocol = (PluginProtocol) pluginClass.newInstance();
                } else {
                    Logger.dev().e("fatal exception:init faild,plugin is not the required type");
                    System.exit(1);
                }
            } catch (ClassNotFoundException e) {
                Logger.dev().e("fatal exception:can not instance plugin,please check the plugin name or channel plugin");
                e.printStackTrace();
                System.exit(1);
            } catch (IllegalAccessException e) {
                Logger.dev().e("fatal exception:can not instance plugin");
                e.printStackTrace();
                System.exit(1);
            } catch (InstantiationException e) {
                Logger.dev().e("fatal exception:can not instance plugin");
                e.printStackTrace();
                System.exit(1);
            }
        }

        return sPluginProtocol;
    }
}
