/*
 * Forwards each call to one of two collaborators supplied at construction and adds no logic of its
 * own. Encrypted load and store go to EncryptedDataManagement; file, CSS, prompt, colour, setting
 * and device-ID calls go to M_DataManagement. Several public names differ from the methods they
 * reach, so follow the @see tags rather than the names when tracing a call. Callback arguments are
 * plain strings, passed through unchanged.
 */
package com.lorvario;

public class M_Adaptor {

  private M_DataManagement dataManagement;
  private EncryptedDataManagement encryptedDataManagement;

  /**
   * Neither delegate is checked for null here, so a null delegate fails only later, with a
   * NullPointerException from the first method that forwards to it.
   */
  public M_Adaptor(M_DataManagement dataManagement, EncryptedDataManagement encryptedDataManagement) {
    super();
    this.dataManagement = dataManagement;
    this.encryptedDataManagement = encryptedDataManagement;
  }

  /**
   * @see M_DataManagement#checkFileChanges(String, String)
   */
  public void checkFileChanges(String callBack, String errorCallBack) {
    dataManagement.checkFileChanges(callBack, errorCallBack);
  }

  /**
   * @see M_DataManagement#deleteBrandingFolders(String, String)
   */
  public void deleteBrandingFolders(String folder, String callback) {
    dataManagement.deleteBrandingFolders(folder, callback);
  }

  /** 
   * @see M_DataManagement#regenerateCss(String, String, String, String)
   */
  public void generateCssFile(String fi, String prefix, String successCallback, String errorCallback) {
    // The public name and the delegate name differ: generateCssFile reaches regenerateCss, with
    // all four arguments in the same order.
    dataManagement.regenerateCss(fi, prefix, successCallback, errorCallback);
  }

  /**
   * @see M_DataManagement#callWithAndroidId(String, String)
   */
  public void getDeviceUUID(String callback, String errCallback) {
    // The device identifier comes from callWithAndroidId, and both callback names are handed on
    // unchanged.
    dataManagement.callWithAndroidId(callback, errCallback);
  }

  /** 
   * @see EncryptedDataManagement#loadDecrypted(String, String, String)
   */
  public void getEncrypted(String key, String callBack, String errCallBack) {
    // Reads go to EncryptedDataManagement, not to the plain setting store that getSetting and
    // getsecure use.
    encryptedDataManagement.loadDecrypted(key, callBack, errCallBack);    
  }

  /**
   * @see M_DataManagement#loadPromptsForGroup(String, String, String)
   */
  public void getPromptSet(String group, String name, String supportPhone) {
    dataManagement.loadPromptsForGroup(group, name, supportPhone);
  }

  /**
   * @see M_DataManagement#loadSettingCallback(String, String, String)
   */
  public void getSetting(String key, String callBack, String errorCallBack) {
    // getSetting and getsecure reach two different loaders, loadSettingCallback and
    // loadSettingValue, although their parameters are alike.
    dataManagement.loadSettingCallback(key, callBack, errorCallBack);
  }  

  /**
   * @see M_DataManagement#loadSettingValue(String, String, String)
   */
  public void getsecure(String key, String callBack, String errCallBack) {
    dataManagement.loadSettingValue(key, callBack, errCallBack);
  }

  /**
   * @see M_DataManagement#loadPromptsForFI(String)
   */
  public void loadPromptsForFI(String fiID) {
    dataManagement.loadPromptsForFI(fiID);
  }
  
  /**
   * @see M_DataManagement#loadColors(String, String)
   */
  public void setCurrentFI(String fi, String successCallback) {
    // Despite its name, setCurrentFI does nothing except forward to loadColors for the given FI.
    dataManagement.loadColors(fi, successCallback);    
  }
  
  /** setEncrypted
   * @param data
   * @param key
   * @see EncryptedDataManagement#storeEncrypted(String, String)
   */
  public void setEncrypted(String data, String key) {
    // The value comes before the key here, the reverse of getEncrypted's key-first order;
    // setsecure follows the same value-then-key order.
    encryptedDataManagement.storeEncrypted(data, key);    
  }

  /**
   * @see M_DataManagement#putStoredValue(String, String)
   */
  public void setsecure(String value, String key) {
    dataManagement.putStoredValue(value, key);
  }
  
  /**
   * @see M_DataManagement#writePngFile(String, String)
   */
  public void storePng(String fileName, String base64Data) {
    // The PNG content arrives as a Base64 string and is handed on undecoded.
    dataManagement.writePngFile(fileName, base64Data);
  }

  /**
   * @see M_DataManagement#writeTextFile(String, String)
   */
  public void storeText(String fileName, String data) {
    dataManagement.writeTextFile(fileName, data);
  }
}
