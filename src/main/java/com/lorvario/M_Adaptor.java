package com.lorvario;

public class M_Adaptor {

  private M_DataManagement dataManagement;
  private EncryptedDataManagement encryptedDataManagement;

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
  public void deleteBrandingFolders(String successCallback, String errorCallback) {
    dataManagement.deleteBrandingFolders(successCallback, errorCallback);
  }

  /** 
   * @see M_DataManagement#regenerateCss(String, String, String, String)
   */
  public void generateCssFile(String successCallback, String failCallback, String fileName, String data) {
    dataManagement.regenerateCss(successCallback, failCallback, fileName, data);
  }

  /**
   * @see M_DataManagement#callWithSupportPhone(String, String)
   */
  public void getDeviceUUID(String callback, String errCallback) {
    dataManagement.callWithSupportPhone(callback, errCallback);
  }

  /** 
   * @see EncryptedDataManagement#loadDecrypted(String, String, String)
   */
  public void getEncrypted(String key, String callBack, String errCallBack) {
    encryptedDataManagement.loadDecrypted(key, callBack, errCallBack);    
  }

  /**
   * @see M_DataManagement#loadPromptsForGroup(String, String, String)
   */
  public void getPromptSet(String callBack, String errCallBack, String promptIDs) {
    dataManagement.loadPromptsForGroup(callBack, errCallBack, promptIDs);
  }

  /**
   * @see M_DataManagement#loadSettingCallback(String, String, String)
   */
  public void getSetting(String callBack, String errorCallBack, String key) {
    dataManagement.loadSettingCallback(callBack, errorCallBack, key);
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
  public void setCurrentFI(String data, String successCallback) {
    dataManagement.loadColors(data, successCallback);    
  }
  
  /** setEncrypted
   * @param data
   * @param key
   * @see EncryptedDataManagement#storeEncrypted(String, String)
   */
  public void setEncrypted(String data, String key) {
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
  public void storePng(String base64Data, String fileName) {
    dataManagement.writePngFile(base64Data, fileName);
  }

  /**
   * @see M_DataManagement#writeTextFile(String, String)
   */
  public void storeText(String data, String fileName) {
    dataManagement.writeTextFile(data, fileName);
  }
}
