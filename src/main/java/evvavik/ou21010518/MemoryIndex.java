package evvavik.ou21010518;

/** Where an ISO 15693 read stands in a device's records; NFCVReadTask only holds one. */
public class MemoryIndex {
}
