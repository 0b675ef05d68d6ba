/*
 * Marker interface: its implementations are only comparable with one another.
 */
package my.folder.file.locker;

interface ArtifactVersion
    extends Comparable<ArtifactVersion>
{

    
}
