package cn.ralvirel.gxt.chat.api;

/**
 * Mutable holder for the server port, host and path segments. Values are stored as given, with no
 * validation or joining. ServerApi.getActivities fills it with one campus activity: port = id,
 * host = title, apiPath = description, uploadPath = author, imagePath = image url, filePath =
 * detail url, resourcePath = time; ActiveActivity and ActivityAdapter read it so.
 */
public class ServerConfig {
    private int port;
    private String host;
    private String apiPath;
    private String uploadPath;
    private String imagePath;
    private String filePath;
    private String resourcePath;

    /**
     * All paths are Strings, so swapping two of them still compiles. Keep the order api, upload,
     * image, file, resource.
     */
    public ServerConfig(int port, String host, String apiPath, String uploadPath, String imagePath, String filePath, String resourcePath) {
        this.port = port;
        this.host = host;
        this.apiPath = apiPath;
        this.uploadPath = uploadPath;
        this.imagePath = imagePath;
        this.filePath = filePath;
        this.resourcePath = resourcePath;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
