package app.repository;

/**
 * Built by its factory for the core component; it holds what it is handed: dataSource, responseMapper, errorMapper.
 */
public final class RemoteRepository {
    public final Object dataSource;
    public final Object responseMapper;
    public final Object errorMapper;

    public RemoteRepository(Object dataSource, Object responseMapper, Object errorMapper) {
        this.dataSource = dataSource;
        this.responseMapper = responseMapper;
        this.errorMapper = errorMapper;
    }
}
