/*
 * Collects device, Android build, IMEI and network details into a static ClientInfo and serializes
 * it to a JSON header string. init builds the whole structure; getClientInfo calls init on first
 * use and then, whenever the SDK manager has a top context, rebuilds only the network part from
 * that context so it reflects the current connection. getHeader serializes getClientInfo's result
 * each time it is called.
 */
package com.talvalio.sdk.net.module;

import android.content.Context;

import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.serialize.Converter;
import com.talvalio.sdk.serialize.SerializeException;
import com.talvalio.sdk.serialize.SourceJson;
import com.talvalio.sdk.utils.DeviceInfo;
import com.talvalio.sdk.utils.IntenetUtil;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoWrapper {
  private static ClientInfo info;
  private static Device device;
  private static Android androidInfo;
  private static String header;

  /**
   * 初始化信息包装器
   *
   * @param context
   */
  public static synchronized void init(Context context) {
    // Calling init again replaces all three static objects, discarding any earlier network
    // refresh.
    info = new ClientInfo();
    device = new Device();
    DeviceInfo deviceInfo = DeviceInfo.instance(context);
    androidInfo = new Android();
    //  /android/imei/version/brand/model/id/product/serial/simSerial/imsi/androidId/gamePackageName/gameVersion/
    androidInfo.androidId(deviceInfo.getId())
        .imsi(deviceInfo.getImsi())
        .version(deviceInfo.getDeviceAndroidVersion())
        .brand(deviceInfo.getDeviceManufacturer())
        .model(deviceInfo.getDeviceModel())
        .id(deviceInfo.getBuildId())
        .product(deviceInfo.getProduct())
        .serial(deviceInfo.getSerial())
        .gamePackageName(deviceInfo.getPackageName())
        .gameVersion(deviceInfo.getVersionName())
        .imei(getIMEI(deviceInfo))
        .simSerial(deviceInfo.getSimSerial());
    device.setOs("Android");
    device.setAndroid(androidInfo);
    info.setDevices(device);

    Network network = new Network();
    network.code(deviceInfo.getSimOperator())
        .type(IntenetUtil.getUsingNetType(context))
        .name(IntenetUtil.getUsingNetName(context))
        .intranetIp(IntenetUtil.getUsingIp(context))
        .mac(IntenetUtil.getAdressMacByInterface());
    info.network(network);
  }

  public static ClientInfo getClientInfo(Context context) {
    if (info == null) {
      init(context);
    }
     // Without a top context, the network captured by init stays in place.
     if( ChannelSdkManager.getInstance().getTopContext() != null)
     {
         DeviceInfo deviceInfo = DeviceInfo.instance(ChannelSdkManager.getInstance().getTopContext());
         Network network = new Network();
         network.code(deviceInfo.getSimOperator())
                 .type(IntenetUtil.getUsingNetType(ChannelSdkManager.getInstance().getTopContext()))
                 .name(IntenetUtil.getUsingNetName(ChannelSdkManager.getInstance().getTopContext()))
                 .intranetIp(IntenetUtil.getUsingIp(ChannelSdkManager.getInstance().getTopContext()))
                 .mac(IntenetUtil.getAdressMacByInterface());
         // Replaces the network object on the shared ClientInfo each time, so callers holding the
         // returned object see the change.
         info.network(network);

     }
    return info;
  }

  /**
   * Returns an empty list when the primary IMEI is null or empty, even if IMEI1 or IMEI2 exist;
   * otherwise the primary comes first and each slot value is added when non-empty and different
   * from it. For IMEI A, IMEI1 A and IMEI2 B the list is [A, B].
   */
  private static List<String> getIMEI(DeviceInfo info) {
    List<String> list = new ArrayList<String>();
    String IMEI = info.getImei();
    String IMEI1 = info.getImei1();
    String IMEI2 = info.getImei2();
    if (IMEI == null || IMEI.equals("")) {
      return list;
    } else {
      list.add(IMEI);
    }
    if (IMEI1 != null && !IMEI1.equals("") && !IMEI1.equals(IMEI)) {
      list.add(IMEI1);
    }
    if (IMEI2 != null && !IMEI2.equals("") && !IMEI2.equals(IMEI)) {
      list.add(IMEI2);
    }
    return list;
  }

  public static synchronized String getHeader(Context context) {
    // The stored header is returned only when the field is non-empty; otherwise the info is
    // serialized afresh.
    if (header == null || header.equals("")) {
      Converter converter = Converter.instance(SourceJson.format());
      Converter.DataSource dataSource = null;
      try {
        dataSource = converter.convert(ClientInfoWrapper.getClientInfo(context));
      } catch (SerializeException e) {
        e.printStackTrace();
      }
      // A failed serialization gives no header (null), which requests leave out.
      String result = dataSource == null ? null : dataSource.toString();
      Logger.dev().i("header"+result);
      return result;
    }
    Logger.dev().i("header"+header);
    return header;
  }
}
