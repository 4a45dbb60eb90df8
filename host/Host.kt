// The start: a short stand-in for the IDE that loads this plug-in. It sets the Kotlin compiler's copy
// of the platform core up over a folder, loads the plug-in's META-INF/plugin.xml, registers the
// services and opens the tool window that it declares, and drives the plug-in's jobs.
package host

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.core.CoreApplicationEnvironment
import com.intellij.mock.MockApplication
import com.intellij.mock.MockProject
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModNavigate
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.profile.codeInspection.InspectionProfile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.toolwindow.DuplicateViewManager
import org.jetbrains.kotlin.config.CommonConfigurationKeys
import org.jetbrains.kotlin.cli.common.messages.MessageCollector
import org.jetbrains.kotlin.cli.jvm.compiler.EnvironmentConfigFiles
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinCoreEnvironment
import org.jetbrains.kotlin.config.CompilerConfiguration
import org.w3c.dom.Element
import java.awt.GraphicsEnvironment
import java.io.File
import java.nio.file.Path
import javax.swing.JOptionPane
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess

/** The platform core over [folder], with the plug-in loaded; one a process, as the core's application is. */
class Host(val folder: File) {
    /**
     * Building the environment also sets up the process-wide application that init reads back
     * through ApplicationManager, which is why one Host is made a process; with
     * MessageCollector.NONE, compiler messages are dropped rather than printed.
     */
    private val environment = KotlinCoreEnvironment.createForProduction(
        Disposer.newDisposable(),
        CompilerConfiguration().apply { put(CommonConfigurationKeys.MESSAGE_COLLECTOR_KEY, MessageCollector.NONE) },
        EnvironmentConfigFiles.JVM_CONFIG_FILES
    )
    private val fileSystem = environment.projectEnvironment.environment.localFileSystem
    val project = environment.project as MockProject
    /**
     * The !! makes a missing plugin.xml on the class path fail as soon as the Host is constructed.
     */
    private val pluginXml = Host::class.java.getResource("/META-INF/plugin.xml")!!
    private val declarations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml.openStream())
    val inspections: List<LocalInspectionTool>
    val toolWindows: List<ToolWindow>

    /**
     * The order matters: extensions come first because the inspection's state and the settings
     * page read the scope extension list when they are built, and project services must exist
     * before a tool window factory looks one up, as DuplicateToolWindowFactory does.
     */
    init {
        val application = ApplicationManager.getApplication() as MockApplication
        // The resource sits at META-INF/plugin.xml, so two parents up is the class-path root under
        // which the core looks for that file.
        CoreApplicationEnvironment.registerExtensionPointAndExtensions(
            Path.of(pluginXml.toURI()).parent.parent, "plugin.xml", application.extensionArea
        )
        // Each service is registered by its implementation class only, so it is looked up by that
        // same class.
        declared("applicationService").forEach { application.registerService(it.type("serviceImplementation")) }
        declared("projectService").forEach { project.registerService(it.type("serviceImplementation")) }
        // The folder is the one content root, so the inspection compares only files under it.
        project.registerService(ProjectFileIndex::class.java, ProjectFileIndex(listOf(file(folder))))
        project.registerService(UndoManager::class.java, UndoManager())
        inspections = declared("localInspection").map { it.create("implementationClass") }
        // The profile gets the same inspection instances, so state changed on them, as the hide
        // fix does, is what later runs see.
        project.registerService(InspectionProjectProfileManager::class.java, InspectionProjectProfileManager(InspectionProfile(inspections)))
        // Each window takes its id from its entry and its content from a fresh instance of the
        // declared factory.
        toolWindows = declared("toolWindow").map { declaration ->
            ToolWindow(declaration.getAttribute("id")).also { declaration.create<ToolWindowFactory>("factoryClass").createToolWindowContent(project, it) }
        }
    }

    /** The plugin.xml entries of a kind, such as the services. */
    private fun declared(tag: String) = declarations.getElementsByTagName(tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }

    private fun Element.type(attribute: String) = Class.forName(getAttribute(attribute))

    /**
     * Creates through the no-argument constructor; the unchecked cast means a wrong T shows up
     * only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Element.create(attribute: String) = type(attribute).getDeclaredConstructor().newInstance() as T

    fun file(ioFile: File): VirtualFile = fileSystem.findFileByIoFile(ioFile)!!

    /**
     * Each call builds a new page from the first applicationConfigurable entry, and throws if
     * plugin.xml has none.
     */
    fun createSettingsPage(): Configurable = declared("applicationConfigurable").first().create("instance")

    /** Runs the inspections on every .kt file under the folder, in path order. */
    fun inspect(): List<ProblemDescriptor> = folder.walkTopDown().filter { it.extension == "kt" }.sorted().flatMap { ioFile ->
        val psiFile = PsiManager.getInstance(project).findFile(file(ioFile))!!
        // A fresh holder per file; every inspection reports into it, and its results keep
        // registration order.
        val holder = ProblemsHolder()
        inspections.forEach { psiFile.accept(it.buildVisitor(holder, false)) }
        holder.results
    }.toList()

    fun lines(file: VirtualFile, range: TextRange): String {
        val document = FileDocumentManager.getInstance().getDocument(file)!!
        return "${document.getLineNumber(range.startOffset) + 1}-${document.getLineNumber(range.endOffset) + 1}"
    }

    /** Prints the problems, one a line, and gives them back. */
    fun printProblems() = inspect().onEach { problem ->
        val file = problem.psiElement.containingFile.virtualFile
        // Paths are made relative to the folder, giving lines such as Prices.kt:7-9: followed by
        // the description.
        println("${File(file.path).relativeTo(folder.absoluteFile)}:${lines(file, problem.textRangeInElement)}: ${problem.descriptionTemplate}")
    }

    /** Carries out a quick fix's command as the editor would: opens the file and highlights. */
    fun carryOut(command: ModCommand) = command.unpack().forEach {
        // Command parts other than navigation and highlighting are passed over without output.
        when (it) {
            is ModNavigate -> println("navigate to ${it.file.name}:${lines(it.file, TextRange(it.caret, it.caret)).substringBefore('-')}")
            is ModHighlight -> println("highlight in ${it.file.name}: ${it.highlights.joinToString { info -> lines(it.file, info.range) }}")
        }
    }
}

/**
 * Throws NoSuchElementException when the problem carries no fix of type T.
 */
inline fun <reified T : LocalQuickFix> ProblemDescriptor.fix() = fixes.filterIsInstance<T>().first()

fun main(args: Array<String>) {
    // Without arguments the folder is File(""), which is no directory, so the run ends with status
    // 1.
    val folder = File(args.firstOrNull() ?: "")
    val command = args.getOrNull(1)
    if (!folder.isDirectory) {
        println("No such folder: $folder")
        exitProcess(1)
    }
    if (command !in listOf(null, "show", "navigate", "hide", "settings")) {
        println("Usage: <folder> [show | navigate | hide | settings]")
        exitProcess(2)
    }
    val host = Host(folder)
    // Problems are printed before any command, and the first one in path order is the target of
    // the fixes.
    val problem = host.printProblems().firstOrNull()
    // Branch order matters: settings needs no problem, so it is checked before the problem == null
    // case, and the headless check comes before any dialog is opened.
    when {
        command == "settings" && GraphicsEnvironment.isHeadless() -> println("The settings page needs a display")
        command == "settings" -> {
            val page = host.createSettingsPage()
            val answer = JOptionPane.showConfirmDialog(null, page.createComponent(), page.getDisplayName(), JOptionPane.OK_CANCEL_OPTION)
            // OK keeps the edits; any other answer, closing the dialog included, puts the page
            // back.
            if (answer == JOptionPane.OK_OPTION) page.apply() else page.reset()
            println("after the settings:")
            host.printProblems()
        }
        command == null -> {}
        problem == null -> println("No problem to apply a fix to")
        command == "show" -> {
            problem.fix<ShowDuplicatesLikeThisFix>().applyFix(host.project, problem)
            DuplicateViewManager.getInstance(host.project).model.dataVector.forEach { println(it.joinToString(" | ")) }
        }
        command == "navigate" -> host.carryOut(problem.fix<NavigateToDuplicateFix>().perform(host.project, problem))
        command == "hide" -> {
            val fix = problem.fix<HideDuplicatesFix>()
            // The configuration is fetched before the fix runs so that the same object can be read
            // after applying and after undoing; this takes the first inspection to be a
            // DuplicateInspection.
            val configuration = (host.inspections.first() as DuplicateInspection).state.findConfiguration(fix.duplicateScope)!!
            fix.applyFix(host.project, problem)
            println("minimal size: ${configuration.minSize}")
            host.printProblems()
            // Undo puts back the minimal size the fix changed, so the second listing matches the
            // first.
            UndoManager.getInstance(host.project).undo()
            println("undone, minimal size: ${configuration.minSize}")
            host.printProblems()
        }
    }
    exitProcess(0)
}
