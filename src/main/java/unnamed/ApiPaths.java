package unnamed;

/**
 * Endpoint paths, to be put after the host.
 */
public interface ApiPaths {

    String LOGIN = ApiUrls.accountLoginUrl;
}
