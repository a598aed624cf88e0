/* Stand-in for the camera vendor's native stream libraries (gnustl_shared, StreamPackage, StreamParser,
   StreamConvertor) that TckApp loads: an empty library, so that System.loadLibrary succeeds on a machine
   without the real ones. The build compiles it once under each name into target/native. */
