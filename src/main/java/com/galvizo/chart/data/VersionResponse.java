/*
 * Holds the handshake values set by ServerRequest and parses the server's reply. parse reads a
 * state and message; state 0 reads the full body of level, extra text, minimum version, two server
 * addresses, status, a three-part version, phone and a trailing int returned by getPort. It then
 * copies the servers into AppConfig, picks quoteUrl by AppConfig.pendingCount, and records a
 * result code when the message is non-empty.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AppConfig;

import java.io.DataInputStream;
import java.util.Vector;

public final class VersionResponse extends BaseResponse
{
  private boolean valid;
  private String message;
  private String messageDetail;
  private String extra;
  private String accountNumber;
  private String phone;
  private String userName;
  private Vector servers;
  private int minVersion;
  private int flags;
  private short level;
  private boolean updateAvailable;
  protected short state;
  private int result;
  private int status;

  public VersionResponse()
  {
    this.updateAvailable = false;
    this.state = -1;

    this.result = -1;
  }

  public final int getPort() {
    return this.flags;
  }

  public final void setMinVersion(int minVersion)
  {
    this.minVersion = minVersion;
  }

  public final void setPhone(String phone)
  {
    this.phone = phone;
  }

  public final void setUserType(short userType)
  {
    this.userType = userType;
  }

  @Override
  public final boolean parse(DataInputStream stream)
  {
    boolean bool = false;
    try
    {
      short s = stream.readShort();

      this.state = s;

      String str1 = PacketUtils.readString(stream);

      this.message = str1;
      String str2;
      short j;
      int i;
      // Result codes: 2 for a negative state, 1 for a positive state with AppConfig.isEnabled, 0
      // for any other positive state, and 101 or 102 for state 0.
      if (this.state < 0) {
        this.valid = false;

        this.accountNumber = "";

        this.userName = "";

        i = 2;
        str2 = null;

        j = 0;
      } else if ((this.state > 0) && (AppConfig.isEnabled)) {
        this.valid = false;

        this.accountNumber = "";

        this.userName = "";

        i = 1;

        str2 = null;

        j = 0;
      } else {
        String str3;
        if (this.state == 0)
        {
          short s1 = stream.readShort();

          // Level 1 or -1 sets AppConfig.isEnabled, which sends later positive-state replies to
          // the invalid branch.
          if ((s1 == 1) || (s1 == -1)) {
            AppConfig.isEnabled = true;
          }

          String str8 = PacketUtils.readString(stream);

          str2 = str8;

          i = stream.readInt();

          this.minVersion = i;

          str3 = PacketUtils.readString(stream);

          if (this.servers == null) {
            this.servers = new Vector();
          }
          this.servers.clear();
          this.servers.add(str3);

          String str4 = PacketUtils.readString(stream);

          this.servers.add(str4);

          this.status = stream.readInt();

          int major = stream.readInt();

          int m = stream.readInt();

          int n = stream.readInt();

          String str6 = PacketUtils.readString(stream);

          if (str6.length() > 0) {
            this.phone = str6;
          }
          this.flags = stream.readInt();

          j = s1;

          // Level -1 with a non-empty account counts as 0, so the reply is valid unless the level
          // stays -1; accountNumber must be set before parse, as ServerRequest does.
          if ((j == -1) && (this.accountNumber != null) && (this.accountNumber.length() > 0)) {
            j = 0;
          }
          if (j != -1) {
            this.valid = true;
          }

          // An 11-character account with a phone promotes user type 1 to 2.
          if ((this.accountNumber.length() == 11) && (this.phone.length() > 0) && 
            (this.userType == TYPE_2)) {
            this.userType = TYPE_3;
          }

          if (!AppConfig.isFirstRun) {
            this.userName = "";
          }

          // Example: version 1.2.3 gives 10203, above 10000, so an update message and code 102
          // follow; 1.0.0 gives exactly 10000 and code 101.
          int version = major * 10000 + m * 100 + n;
          if (version > 10000) {
            this.updateAvailable = true;
            this.message = ("\n目前服务器已有更新版本v" + major + '.' + m + '.' + n + "，下载新版?");

            i = 102;
          } else {
            i = 101;
          }
        } else {
          i = 0;

          j = 0;

          str2 = null;
        }
      }
      if ((AppConfig.serverList != null) && (this.servers != null)) {
        AppConfig.serverList.removeAllElements();

        AppConfig.serverList.addAll(this.servers);

        if (AppConfig.pendingCount < 0)
          AppConfig.pendingCount = 0;
        else if (AppConfig.pendingCount >= AppConfig.serverList.size()) {
          AppConfig.pendingCount = (AppConfig.serverList.size() - 1);

          if (AppConfig.pendingCount < 0) {
            AppConfig.pendingCount = 0;
          }
        }
        if (((String)this.servers.get(AppConfig.pendingCount)).startsWith("http://"))
          AppConfig.quoteUrl = ((String)this.servers.elementAt(AppConfig.pendingCount));
        else {
          AppConfig.quoteUrl = ("http://" + (String)this.servers.elementAt(AppConfig.pendingCount));
        }
      }

      // With an empty message, result, level, detail and extra keep their previous values, -1 for
      // result at first.
      if (this.message.length() > 0) {
        this.result = i;
        this.level = j;

        this.messageDetail = this.message;
        this.extra = str2;
      }

      bool = true;
    } catch (Exception e) {
      bool = false;
    }

    return bool;
  }

  public final short getState()
  {
    return this.state;
  }

  public final void setUserName(String userName)
  {
    this.userName = userName;
  }

  public final String getPhone() {
    return this.phone;
  }

  public final void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  private short userType;
  private static final byte TYPE_3 = 2;
  private static final byte TYPE_2 = 1;
  public final short getUserType() {
    return this.userType;
  }

  public final String getUserName() {
    return this.userName;
  }

  public final int getMinVersion() {
    return this.minVersion;
  }

  public final String getMessage() {
    return this.message;
  }

  public final String getAccountNumber() {
    return this.accountNumber;
  }
}
